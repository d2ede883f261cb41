/*
 * Shows rooms in a grid with avatar, room name, a nickname and the user count. Avatars load
 * through an ImageLoader with a default placeholder. Tapping an avatar asks the RoomListPresenter
 * to apply for entry with an empty password. showPasswordDialog is a helper that collects a
 * password in an input dialog and sends it to the same presenter call, or reports an error through
 * the presenter when no input comes back. addRooms appends pages to the shared list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomListB;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.ixbevan.app.oledu.R;

import java.util.ArrayList;
import java.util.List;

import common.image.loader.ImageLoader;
import app.presenter.RoomListPresenter;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomHolder> {
    private Context context;
    private List<RoomListB> rooms;
    private RoomListPresenter actionListener;
    /**
     * Created in the constructor with the default placeholder drawable.
     */
    private ImageLoader imageLoader = null;


    public RoomListAdapter(Context context, RoomListPresenter actionListener , List<RoomListB> rooms) {
        this.actionListener = actionListener;
        this.context=context;
        this.rooms = rooms;
        imageLoader = new ImageLoader(R.drawable.img_load_default);
    }


    /**
     * Only customListener acts: non-null input is cast to String and forwarded with the room id,
     * user id and channel name, while null input shows an error through the presenter; the confirm
     * and cancel callbacks do nothing.
     */
    private void showPasswordDialog(final int roomId, final int userId, final String channelName) {
        DialogManager.getInstance().showInputDialog(context, "房间已上锁", "密码", "请输入密码", 0, "取消", "进入房间", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {

            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object obj) {
                if (obj != null) {
                    actionListener.applyRoomForm(roomId, userId, (String) obj, channelName);
                } else {
                    actionListener.showError("亲，密码不能为空哟!");
                }
            }
        });
    }

    public class RoomHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivUserAvatar;
        private TextView txtRoomName;
        private TextView txtOnlineNums;
        private TextView txtTopic;
        private ImageView imgWave;
        private View txtTag;

        public RoomHolder(View itemView) {
            super(itemView);

            txtTag = itemView.findViewById(R.id.txt_tag); // the room's label image (RoomListAdapter2 loads it), only shown here
            txtTag.setVisibility(View.VISIBLE);
            ivUserAvatar = (CircleImageView) itemView.findViewById(R.id.iv_user_avatar);
            ivUserAvatar.setCornerRadius(10, 10);
            txtRoomName = (TextView) itemView.findViewById(R.id.txt_room_name);
            txtOnlineNums = (TextView) itemView.findViewById(R.id.txt_online_nums);
            txtTopic = (TextView) itemView.findViewById(R.id.txt_topic);
            imgWave = (ImageView) itemView.findViewById(R.id.imgView_wave);
            // These views are made visible once when the holder is created, not on each bind.
            imgWave.setVisibility(View.VISIBLE);
            txtOnlineNums.setVisibility(View.VISIBLE);
            ((AnimationDrawable)imgWave.getDrawable()).start();

        }
    }

    /**
     * The list is created if null; the whole list is then refreshed.
     */
    public void addRooms(List<RoomListB> roomListB){
        if(rooms==null)
            rooms = new ArrayList<>();
        rooms.addAll(roomListB);
        notifyDataSetChanged();
    }

    public List<RoomListB> getRooms() {
        return rooms;
    }

    @Override
    public void onBindViewHolder(RoomHolder holder, int position) {
        // With a null list getItemCount returns 0, so this guard only matters if a bind is still
        // requested.
        if (rooms != null) {
            final RoomListB room = rooms.get(position);
            // The launcher icon is set first so a recycled row never keeps the previous avatar,
            // and it stays when the room has no avatar URL.
            holder.ivUserAvatar.setImageResource(com.app.hx.R.mipmap.ic_launcher);
            holder.txtTopic.setText(room.getNickname());
            if(!TextUtils.isEmpty(room.getAvatar_url())){
                imageLoader.displayImage(room.getAvatar_url(),holder.ivUserAvatar,R.drawable.img_load_default);
            }
            // A null or empty name is shown as an empty string.
            holder.txtRoomName.setText(TextUtils.isEmpty(room.getName())? "" : room.getName());
            // The user count is turned into text by string concatenation, so 12 becomes "12".
            holder.txtOnlineNums.setText(room.getUser_num()+"");

            holder.ivUserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An avatar tap always sends an empty password; a password is only supplied by
                    // the dialog path.
                    actionListener.applyRoomForm(room.getId(),room.getUser_id(),"",room.getChannel_name());
                }
            });
        }
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_list_grid, parent, false);
        return new RoomHolder(view);
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

}
