/*
 * Lists the users a gift can be sent to, each with an avatar, a nickname and a check mark. The
 * check mark follows each LiveSeatB's select flag. Tapping a row leaves only that user selected,
 * stores their receive_gift_uid as selectedUserId, tells the listener and deselects the external
 * all-select view. selectAll and applySelectedUser set the flags in bulk instead. getSelectedUsers
 * reads the flags back. The adapter changes the given list in place rather than copying it.
 */
package com.app.chatRoom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SendUserAdapter extends RecyclerView.Adapter<SendUserAdapter.SendUserHolder> {
    private List<LiveSeatB> users;
    /**
     * A value of 0 means no single user is chosen; applySelectedUser then checks nobody.
     */
    private int selectedUserId = 0;
    private ImageLoader imageLoader;
    private SelectedUserListener listener;
    /**
     * The external all-select view; it is deselected whenever a single user is tapped.
     */
    private ImageView allSelectView;


    public SendUserAdapter(List<LiveSeatB> users, ImageView view) {
        this.users = users;
        this.allSelectView = view;
        imageLoader = new ImageLoader(R.drawable.img_load_default);
    }

    /**
     * A different previous list is emptied in place before the reference is replaced.
     */
    public void setUsers(List<LiveSeatB> users) {
        if (this.users != users) {
            this.users.clear();
        }
        this.users = users;
        notifyDataSetChanged();
    }

    public void setListener(SelectedUserListener listener) {
        this.listener = listener;
    }

    /**
     * The LinkedHashSet keeps insertion order and drops entries equal to one already added, so the
     * given user ends up first. An equal entry already in the list, as judged by LiveSeatB's
     * equality, is not added twice.
     */
    public void addUserFirst(LiveSeatB user) {
        LinkedHashSet<LiveSeatB> mSet = new LinkedHashSet<>();
        user.setSelect(true);
        mSet.add(user);
        if (users != null) {
            mSet.addAll(users);
        }
        users.clear();
        users.addAll(mSet);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(SendUserHolder holder, int position) {
        LiveSeatB seat = users.get(position);

        // The check mark reflects only the seat's select flag, not selectedUserId.
        if (seat.isSelect()) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(seat.getAvatar_100x100_url())) {
            imageLoader.loadImageWithDefault(seat.getAvatar_100x100_url(), holder.avatarView, R.drawable.img_load_default);
        } else if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
            imageLoader.loadImageWithDefault(seat.getAvatar_small_url(), holder.avatarView, R.drawable.img_load_default);
        } else {
            holder.avatarView.setImageResource(R.drawable.img_load_default);
        }
        if (!TextUtils.isEmpty(seat.getNickname())) {
            holder.nameText.setText(seat.getNickname());
        } else {
            holder.nameText.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means the toggle always sets the flag. Tapping the user who is
                // already selected keeps them selected rather than deselecting them.
                clearSelection();
                seat.setSelect(!seat.isSelect());
                setSelectedUserId(seat.getReceive_gift_uid());
                if (listener != null) {
                    listener.onUserSelected(selectedUserId);
                }

                if (allSelectView != null) {
                    allSelectView.setSelected(false);
                }
                // A full refresh is needed because the previously checked row changed too.
                notifyDataSetChanged();


            }
        });
    }

    @Override
    public SendUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_sendgift_user, parent, false);
        return new SendUserHolder(view);
    }

    class SendUserHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameText;
        private View checkView;

        public SendUserHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_username);
            checkView = itemView.findViewById(R.id.cb_send_user);
        }
    }


    public int getSelectedUserId() {
        return selectedUserId;
    }

    public void setSelectedUserId(int userId) {
        this.selectedUserId = userId;
    }

    /**
     * Replaces the list's contents with this one seat, keeping the same list object.
     */
    public void setSingleUser(LiveSeatB seat) {
        if (users != null)
            users.clear();
        users.add(seat);
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; callers refresh afterwards.
     */
    private void clearSelection() {
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelect()) {
                users.get(i).setSelect(false);
            }
        }
    }

    /**
     * Leaves selectedUserId unchanged, so a later applySelectedUser would narrow the selection
     * back to that one user.
     */
    public void selectAll() {

        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every flag from selectedUserId by matching receive_gift_uids. With 0, nothing is selected.
     */
    public void applySelectedUser() {
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            // With selectedUserId 42, every user whose receive_gift_uid is 42 gets checked, and
            // all others are cleared.
            if (users.get(i).getReceive_gift_uid() == selectedUserId && selectedUserId != 0) {
                users.get(i).setSelect(true);
            } else {
                users.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public List<LiveSeatB> getSelectedUsers() {
        List<LiveSeatB> selectedList = new ArrayList<>();
        if (users == null) {
            return selectedList;
        }
        for (int i = 0; i < users.size(); i++) {
            // A checked user with a receive_gift_uid of 0 or less is left out of the result.
            if (users.get(i).isSelect() && users.get(i).getReceive_gift_uid() > 0) {
                selectedList.add(users.get(i));
            }
        }

        return selectedList;
    }

    public interface SelectedUserListener {
        void onUserSelected(int userId);
    }
}
