/*
 * Shows up to eight hot-search categories from the HomePresenter as item_recy_game cells with an
 * image and a name. loadRooms copies presenter.getHotSearchCategories() into the adapter's list
 * and refreshes. Taps report the room's name and type through the OnRoomItemClickListener set with
 * setItemClickListener.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.yuewangame.presenter.HomePresenter;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendRoomAdapter extends BaseAdapter {

    Context context;
    private List<RoomListB> rooms = new ArrayList<RoomListB>();
    private HomePresenter presenter;
    private ImageLoader imageLoader;
    private OnRoomItemClickListener onItemClickListener;

    public RecommendRoomAdapter(Context context, HomePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(0);
    }

    @Override
    public int getCount() {
        // Caps the grid at eight cells, even when more categories are loaded.
        if (rooms.size() > 8) {
            return 8;
        }
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        // Categories are read from rooms inside getView; this returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recy_game, parent, false);

        }
        CircleImageView gameImgView = ViewHolder
                .get(convertView, R.id.icon_avatar);
        TextView gameTxtView = ViewHolder.get(convertView,
                R.id.txt_room_name);
        final RoomListB room = rooms.get(position);
        gameImgView.setSpacing(5, 5);

        // On a 1440 px wide screen the cell image is (int)712.8 / 2 = 356 wide and (int)640.8 / 2
        // = 320 high.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
                (int) (ScreenUtil.getScreenWidth(context) * 0.495) / 2, (int) (ScreenUtil.getScreenWidth(context) * 0.445) / 2);
        gameImgView.setLayoutParams(layoutparams);
        // Uses the category's image_small_url, with icon_hotroom_defalut both as the load default
        // and when the URL is empty.
        if (!TextUtils.isEmpty(room.getImage_small_url())) {
            imageLoader.displayImage(room.getImage_small_url(), gameImgView, com.app.chat.R.drawable.icon_hotroom_defalut);
        } else {
            gameImgView.setImageResource(com.app.chat.R.drawable.icon_hotroom_defalut);
        }

        if (!TextUtils.isEmpty(room.getName())) {
            gameTxtView.setText(room.getName());
        } else {
            gameTxtView.setText("");
        }
        //为每行绑定点击回调
        if (onItemClickListener != null) {
            gameImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(room.getName(), room.getType());
                }
            });
        }

        return convertView;
    }

    public void loadRooms() {
        // Refills the same list; getHotSearchCategories() must return a non-null collection, as
        // addAll throws on null.
        rooms.clear();
        rooms.addAll(presenter.getHotSearchCategories());
        notifyDataSetChanged();
    }

    /**
     * getView reads this field at bind time, so setting it before the grid binds lets every cell
     * get a tap handler.
     */
    public void setItemClickListener(OnRoomItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnRoomItemClickListener {
        void onItemClick(String roomName, String roomType);
    }
}
