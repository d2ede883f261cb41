/*
 * Lists users as selectable share targets, showing each avatar from its 100x100 URL, the nickname,
 * and a selector that mirrors the model's isSeletor flag. Taps report the bound position to the
 * UserSelectListener. refreshUsers replaces or appends users depending on whether the presenter
 * reports a refresh.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.UserSimpleB;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;
import app.feed.presenter.ShareListPresenter;
import common.image.loader.ImageLoader;

import java.util.List;

public class UserShareAdapter extends RecyclerView.Adapter<UserShareAdapter.UserShareHolder> {
    Context context;
    List<UserSimpleB> users;
    ShareListPresenter dataSource;
    public UserSelectListener itemSelectListener;
	private ImageLoader imageLoader = new ImageLoader(0);

    public UserShareAdapter(Context context, List<UserSimpleB> users, ShareListPresenter dataSource) {
        this.context = context;
        this.users = users;
        this.dataSource = dataSource;
    }

    @Override
    public UserShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_info, parent, false);
        return new UserShareHolder(view);
    }

    @Override
    public void onBindViewHolder(UserShareHolder holder, final int position) {
        final UserSimpleB user = users.get(position);
        if(user != null) {
            if(!TextUtils.isEmpty(user.getAvatar_100x100_url())){
                imageLoader.loadImage(user.getAvatar_100x100_url(), holder.avatarView);
            } else {
                // Clearing the drawable keeps a recycled holder from showing another user's
                // avatar.
                holder.avatarView.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(user.getNickname())){
                holder.nameView.setText(user.getNickname());
            } else {
                holder.nameView.setText("");
            }
            // Selection is read from the model on each bind, so toggling it means changing
            // isSeletor and rebinding.
            if(user.isSeletor()){
                holder.selectorView.setSelected(true);
            } else {
                holder.selectorView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at this bind; the listener resolves it against
                    // getUsers.
                    itemSelectListener.onItemSelected(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setOnItemSelectListener(UserSelectListener l){
        itemSelectListener = l;
    }

    /**
     * While the presenter reports a refresh, the current users are cleared first; otherwise the
     * new list is appended, with no filtering. Example: with 20 users shown and a list of 10,
     * refreshing false gives 30 rows and refreshing true gives 10.
     */
    public void refreshUsers(List<UserSimpleB> lst) {
        if(dataSource.isRefreshing() && users != null && users.size() > 0){
            users.clear();
        }

        users.addAll(lst);
        notifyDataSetChanged();
    }

    public class UserShareHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView selectorView;
        public UserShareHolder(View itemView) {
            super(itemView);
            selectorView = (ImageView) itemView.findViewById(R.id.img_seletor_share);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_share_avatar);
            nameView = (TextView) itemView.findViewById(R.id.txt_share_name);
        }
    }

    public interface UserSelectListener{
        void onItemSelected(int position);
    }

    /**
     * Returns the live backing list that binding reads, not a copy.
     */
    public List<UserSimpleB> getUsers() {
        return users;
    }
}
