/*
 * Fills the seat list of a RecyclerView for PK selection. It binds each seat as occupied or empty,
 * prefers the 100x100 avatar, and disables the avatar for empty seats and for `selectedUserId`.
 * Tapping an enabled avatar flips the seat's select flag and hands the seat to
 * `PkActionView.showPkSeat`.
 */
package com.app.chatRoom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.callback.PkActionView;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import java.util.List;

public class PkSeatListAdapter extends RecyclerView.Adapter<PkSeatListAdapter.PkSeatListViewHolder> {
    private List<LiveSeatB> seats;
    private ImageLoader imageLoader;
    private PkActionView callback;
    /**
     * Defaults to 0, which matches no occupied seat because those have ids above 0.
     */
    private int selectedUserId;


    public PkSeatListAdapter(List<LiveSeatB> seats, PkActionView callback) {
        this.seats = seats;
        this.imageLoader = new ImageLoader(R.drawable.img_load_default);
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(PkSeatListViewHolder holder, final int position) {
        final LiveSeatB seat = this.seats.get(position);
        if (seat.getUser_id() > 0) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(seat.getNickname())) {
                holder.nameView.setText(seat.getNickname());
            } else {
                holder.nameView.setText("");
            }
            // The avatar URL is tried in order: 100x100 first, then small, then the free-seat icon
            // when both are empty.
            if (!TextUtils.isEmpty(seat.getAvatar_100x100_url())) {
                this.imageLoader.display(seat.getAvatar_100x100_url(), holder.avatarView, R.drawable.icon_pk_seat_free);
            } else if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
                this.imageLoader.display(seat.getAvatar_small_url(), holder.avatarView, R.drawable.icon_pk_seat_free);
            } else {
                holder.avatarView.setImageResource(R.drawable.icon_pk_seat_free);
            }
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.avatarView.setImageResource(R.drawable.icon_pk_seat_free);
            holder.nameView.setText("");
        }
        // A seat is tappable only when it is occupied and is not `selectedUserId`.
        if (seat.getUser_id() <= 0 || seat.getUser_id() == selectedUserId) {
            holder.avatarView.setEnabled(false);
        } else {
            holder.avatarView.setEnabled(true);
        }
        holder.selectCheckBox.setChecked(seat.isSelect());
        // The listener is rebuilt on each bind so it toggles the seat now at this position.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the list's own `LiveSeatB`, and the callback receives
                // that same object. The adapter does not notify, so the checkbox updates on the
                // next bind.
                seat.setSelect(!seat.isSelect());
                callback.showPkSeat(seat);
            }
        });
    }

    @Override
    public PkSeatListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_pop_seat, parent, false);
        return new PkSeatListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return this.seats == null ? 0 : this.seats.size();
    }

    /**
     * Only stores the id and does not notify. The new value takes effect as rows are next bound,
     * or after the caller calls a notify method.
     */
    public void setSelectedUserId(int selectedUserId) {
        if (this.selectedUserId != selectedUserId) {
            this.selectedUserId = selectedUserId;
        }

    }

    class PkSeatListViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private CheckBox selectCheckBox;
        private TextView nameView;

        public PkSeatListViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cb_seat_check_status);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);

        }
    }
}
