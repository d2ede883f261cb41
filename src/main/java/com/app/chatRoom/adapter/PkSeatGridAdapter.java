/*
 * Fills a grid of seats for choosing a PK opponent. An occupied seat, meaning one with user id
 * above 0, shows a nickname, an avatar and a checkbox. An empty seat shows the free-seat icon and
 * no checkbox. Tapping an enabled avatar flips that seat's own select flag and reports the seat to
 * `PkActionView.showPkSeat`. Avatars are disabled for empty seats and for the user stored in
 * `selectedUserId`.
 */
package com.app.chatRoom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.chatRoom.callback.PkActionView;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import java.util.List;

public class PkSeatGridAdapter extends BaseAdapter {
    private List<LiveSeatB> seats;
    private PkActionView callback;
    private ImageLoader imageLoader;
    /**
     * Defaults to 0, which matches no occupied seat because those have ids above 0.
     */
    private int selectedUserId;

    public PkSeatGridAdapter(List<LiveSeatB> seats, PkActionView callback) {
        this.seats = seats;
        this.callback = callback;
        this.imageLoader = new ImageLoader(R.drawable.img_load_default);
    }

    public int getSelectedUserId() {
        return selectedUserId;
    }

    public void setSelectedUserId(int selectedId) {
        // Refreshes the grid only when the id actually changes, so repeated calls with the same id
        // cost nothing.
        if (this.selectedUserId != selectedId) {
            this.selectedUserId = selectedId;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return this.seats == null ? 0 : this.seats.size();
    }

    @Override
    public Object getItem(int position) {
        return this.seats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LiveSeatB seat = this.seats.get(position);
        PkSeatGridViewHolder holder;
        if (convertView == null) {
            holder = new PkSeatGridViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_pop_seat, parent, false);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cb_seat_check_status);
            convertView.setTag(holder);
        } else {
            holder = (PkSeatGridViewHolder) convertView.getTag();
        }
        if (seat.getUser_id() > 0) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(seat.getNickname())) {
                holder.nameView.setText(seat.getNickname());
            } else {
                holder.nameView.setText("");
            }
            // A missing small avatar URL falls back to the free-seat icon. That icon is also
            // passed to the loader for a URL that is present.
            if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
                this.imageLoader.display(seat.getAvatar_small_url(), holder.avatarView, R.drawable.icon_pk_seat_free);

            } else {
                holder.avatarView.setImageResource(R.drawable.icon_pk_seat_free);
            }


        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.avatarView.setImageResource(R.drawable.icon_pk_seat_free);
            holder.nameView.setText("");
        }
        // For example, with `selectedUserId` 42 the avatar of user 42 is disabled, as is every
        // empty seat. Every other occupied seat stays tappable.
        if (seat.getUser_id() <= 0 || seat.getUser_id() == selectedUserId) {
            holder.avatarView.setEnabled(false);
        } else {
            holder.avatarView.setEnabled(true);
        }
        // The checkbox is set from the seat's own flag on every bind, so a recycled cell never
        // keeps another seat's check.
        holder.selectCheckBox.setChecked(seat.isSelect());
        // A new listener is attached on every bind and captures this position's seat, replacing
        // the listener a recycled cell had.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the shared `LiveSeatB` in the list. The adapter does not
                // refresh here, so the checkbox shows the new flag on the next bind.
                seat.setSelect(!seat.isSelect());
                callback.showPkSeat(seat);
            }
        });
        return convertView;
    }

    class PkSeatGridViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private CheckBox selectCheckBox;
    }
}
