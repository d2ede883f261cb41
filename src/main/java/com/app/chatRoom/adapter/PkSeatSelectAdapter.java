/*
 * Fills a fixed grid of eight PK seats whose checkboxes the user toggles in place. Avatar and
 * nickname are bound for every seat. The checkbox is hidden only for a seat whose user id is
 * exactly 0. A tap on an enabled avatar flips that seat's select flag and rebinds only that item,
 * so the selection is kept on the `LiveSeatB` objects in the list.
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

public class PkSeatSelectAdapter extends RecyclerView.Adapter<PkSeatSelectAdapter.PkSeatSelectViewHolder> {
    private List<LiveSeatB> seats;
    private PkActionView callback;
    private ImageLoader imageLoader;
    /**
     * Defaults to 0, which matches no occupied seat because those have ids above 0.
     */
    private int selectedUserId;


    public PkSeatSelectAdapter(List<LiveSeatB> seats, PkActionView callback) {
        this.seats = seats;
        this.callback = callback;
        this.imageLoader = new ImageLoader(R.drawable.img_load_default);
    }

    public int getSelectedUserId() {
        return selectedUserId;
    }


    @Override
    public void onBindViewHolder(PkSeatSelectViewHolder holder, final int position) {
        final LiveSeatB seat = this.seats.get(position);
        if (seat.getUser_id() == 0) {
            holder.selectCheckBox.setVisibility(View.GONE);
        } else {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
            this.imageLoader.display(seat.getAvatar_small_url(), holder.avatarView, R.drawable.icon_pk_seat_free);

        } else {
            holder.avatarView.setImageResource(R.drawable.icon_pk_seat_free);
        }
        if (!TextUtils.isEmpty(seat.getNickname())) {
            holder.nameView.setText(seat.getNickname());

        } else {
            holder.nameView.setText("");

        }
        // Avatars are disabled for ids of 0 or less and for `selectedUserId`, for example all
        // empty seats plus the currently chosen user.
        if (seat.getUser_id() <= 0 || seat.getUser_id() == selectedUserId) {
            holder.avatarView.setEnabled(false);
        } else {
            holder.avatarView.setEnabled(true);
        }

        holder.selectCheckBox.setChecked(seat.isSelect());
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seat.setSelect(!seat.isSelect());
                // Rebinds just this item so its checkbox redraws from the flipped flag. The
                // position is the one captured when the item was bound.
                notifyItemChanged(position);
            }
        });
    }


    @Override
    public PkSeatSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_pop_seat, parent, false);
        return new PkSeatSelectViewHolder(view);
    }

    class PkSeatSelectViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private CheckBox selectCheckBox;

        public PkSeatSelectViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cb_seat_check_status);
        }
    }

    /**
     * Refreshes every item only when the id actually changes, so avatar enabling follows the new
     * selection.
     */
    public void setSelectedUserId(int selectedId) {
        if (this.selectedUserId != selectedId) {
            this.selectedUserId = selectedId;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Always reports eight items whatever the list size, and `onBindViewHolder` reads
        // `seats.get(position)`, so the list must hold at least eight seats.
        return 8;
    }
}
