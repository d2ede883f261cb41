/*
 * Lists seats for picking a user. Occupied seats show a name, an avatar and a checkbox; empty
 * seats show a placeholder and are disabled. The select flags live on the LiveSeatB items
 * themselves, and a tap clears the flag on every seat with a different user id before toggling the
 * tapped one. A newly selected seat goes to the SeatPickListener, while a tap on the current
 * user's own seat goes to onSelfPicked. updateSelection clears every flag from outside.
 */
package com.app.chatRoom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.views.seat.ParticleSeatController;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import java.util.List;

public class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.SeatViewHolder> {
    private List<LiveSeatB> seats;
    private ParticleSeatController.SeatPickListener listener;
    private LiveSeatB selectedSeat = null;
    private int selectedPosition;
    private UserDetailP currentUser;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public SeatAdapter(List<LiveSeatB> selectSeatBS, ParticleSeatController.SeatPickListener listener) {
        this.seats = selectSeatBS;
        this.listener = listener;
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);
        // The current user is read once here, so the click check compares against this snapshot.
        currentUser = ControllerFacade.getFansController().getCurrentUserDetail();
    }

    @Override
    public void onBindViewHolder(SeatViewHolder holder, final int position) {
        final LiveSeatB liveSeatB = seats.get(position);
        // A user id above 0 marks an occupied seat; otherwise the row clears name and avatar and
        // hides the checkbox.
        if (liveSeatB.getUser_id() > 0) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(liveSeatB.getNickname())) {
                holder.nameView.setText(liveSeatB.getNickname());
            } else {
                holder.nameView.setText("");
            }
            if (!TextUtils.isEmpty(liveSeatB.getAvatar_small_url())) {
                imageLoader.loadImageWithDefault(liveSeatB.getAvatar_small_url(), holder.avatarView, R.drawable.icon_particle_item_seat_bg);
            } else {
                holder.avatarView.setImageResource(R.drawable.icon_particle_item_seat_bg);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.avatarView.setImageResource(R.drawable.icon_particle_item_seat_bg);
            holder.nameView.setText("");
        }
        // Disabling empty seats keeps their click handler from firing, since a disabled view
        // delivers no clicks.
        if (liveSeatB.getUser_id() > 0) {
            holder.itemView.setEnabled(true);
        } else {
            holder.itemView.setEnabled(false);
        }
        holder.checkBox.setChecked(liveSeatB.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current user's own seat reports onSelfPicked and changes no flags.
                if(liveSeatB.getUser_id() == currentUser.getId()){
                    listener.onSelfPicked();
                    return;
                }
                // Example: seat A is selected and seat B is tapped. A's flag clears, B's flips to
                // true and onSeatPicked(B) fires. Tapping B again flips it off with no callback.
                for (int i = 0; i < seats.size(); i++) {
                    if(seats.get(i).isSelect() && seats.get(i).getUser_id() != liveSeatB.getUser_id()){
                        seats.get(i).setSelect(false);
                    }
                }
                // 选中
                liveSeatB.setSelect(!liveSeatB.isSelect());
                if (liveSeatB.isSelect()) {
                    // 回调出去
                    listener.onSeatPicked(liveSeatB);
                }
                // A full redraw is needed because the loop may have cleared flags on rows other
                // than the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    private ImageLoader imageLoader;

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_pk_pop_seat, parent, false);
        return new SeatViewHolder(itemView);
    }

    /**
     * 更新选中麦位
     *
     * @param position
     */
    public void updateSelection(int position) {
        // 保存新的选中位置
        if (selectedPosition != position) {
            selectedPosition = position;
        }
        // selectedSeat is dropped while the stored index keeps the new position; flags are cleared
        // on every seat, and only those rows are redrawn.
        selectedSeat = null;
        for (int i = 0; i < seats.size(); i++) {
            if(seats.get(i).isSelect()){
                seats.get(i).setSelect(false);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    class SeatViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private CheckBox checkBox;

        public SeatViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_seat_check_status);
        }
    }
}
