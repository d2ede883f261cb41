/*
 * Shows a list of recommended rooms in a RecyclerView, each with its name, avatar and a nickname.
 * Tapping a row builds a UserForm with the room id and asks the account controller to enter that
 * live room. The list is kept by reference and read on every bind and count.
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

import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import java.util.List;

public class RecommendRoomAdapter extends RecyclerView.Adapter<RecommendRoomAdapter.RecommendRoomHolder>{

    private List<RoomListB> rooms;
    private Context context;

    public RecommendRoomAdapter(Context context, List<RoomListB> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    class RecommendRoomHolder extends RecyclerView.ViewHolder{
       private CircleImageView imgAvatar;
       private TextView tvName;
       private TextView txtTopic;
       private ImageView imgWave;

        public RecommendRoomHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            tvName = itemView.findViewById(com.app.hx.R.id.tv_name);
            txtTopic = itemView.findViewById(R.id.txt_topic);
            // The wave image's drawable is cast to AnimationDrawable and started once per inflated
            // row, so the layout must give it an animation-list drawable or the cast throws.
            imgAvatar.setCornerRadius(5, 5);
            imgWave = itemView.findViewById(R.id.imgView_wave);
            ((AnimationDrawable)imgWave.getDrawable()).start();
        }
    }

    @Override
    public void onBindViewHolder(RecommendRoomHolder holder, final int position) {
        holder.tvName.setText(rooms.get(position).getName());
        // A non-empty small avatar path is resolved to a full URL through RuntimeData before Glide
        // loads it.
        if(!TextUtils.isEmpty(rooms.get(position).getAvatar_small_url())){
            String url = RuntimeData.getInstance().getURL(rooms.get(position).getAvatar_small_url());
            com.bumptech.glide.Glide.with(context).load(url)
                    .into(holder.imgAvatar);
        } else {
            // With no avatar path, clearing cancels any pending Glide load so a recycled row does
            // not show the previous room's avatar.
            com.bumptech.glide.Glide.with(context).clear(holder.imgAvatar);
        }
        holder.txtTopic.setText(rooms.get(position).getNickname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm userForm= new UserForm();
                // Uses the position captured when the row was bound.
                userForm.room_id= rooms.get(position).getId();
                ControllerFacade.getAccountController().enterLiveRoom(userForm);
            }
        });
    }

    @Override
    public RecommendRoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recomand_play_room, parent, false);
        return new RecommendRoomHolder(layout);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

}
