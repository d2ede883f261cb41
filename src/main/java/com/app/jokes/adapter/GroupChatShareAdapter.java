/*
 * Lists group chats as selectable share targets, showing each group's avatar and name plus a
 * selector whose state mirrors the model's isSeletor flag. Taps report the bound position to the
 * registered ItemSelectListener. refreshGroups merges a newly loaded list, dropping groups that
 * cannot be chatted in, and the presenter's refreshing state decides whether it replaces or
 * appends.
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

import com.app.model.protocol.bean.GroupChatB;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;
import app.feed.presenter.ShareListPresenter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupChatShareAdapter extends RecyclerView.Adapter<GroupChatShareAdapter.GroupChatShareHolder> {
    Context context;
    List<GroupChatB> groups;
    ShareListPresenter dataSource;
    public ItemSelectListener itemSelectListener;
	private ImageLoader imageLoader = new ImageLoader(0);

    public GroupChatShareAdapter(Context context, List<GroupChatB> groups, ShareListPresenter dataSource) {
        this.context = context;
        this.groups = groups;
        this.dataSource = dataSource;
    }

    @Override
    public GroupChatShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_info, parent, false);
        return new GroupChatShareHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupChatShareHolder holder, final int position) {
        final GroupChatB group = groups.get(position);
        if(group != null) {
            if(!TextUtils.isEmpty(group.getAvatar_file_small_url())){
                imageLoader.loadImage(group.getAvatar_file_small_url(), holder.avatarView);
            } else {
                // Clearing the drawable keeps a recycled holder from showing another group's
                // avatar.
                holder.avatarView.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(group.getName())){
                holder.nameView.setText(group.getName());
            } else {
                holder.nameView.setText("");
            }
            // Selection is read from the model on each bind, so changing it means updating
            // isSeletor and rebinding.
            if(group.isSeletor()){
                holder.selectorView.setSelected(true);
            } else {
                holder.selectorView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets only the position captured at this bind, not the group,
                    // and looks the group up itself, for example through getGroups.
                    itemSelectListener.onItemSelected(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setOnItemSelectListener(ItemSelectListener l){
        itemSelectListener = l;
    }

    /**
     * During a refresh the old groups are dropped first; otherwise the new ones are appended.
     * Groups whose isCan_chat is false are removed from the passed list itself, so the caller's
     * list is modified. Example: refreshing with [A, B, C], where only B cannot chat, leaves
     * groups as [A, C].
     */
    public void refreshGroups(List<GroupChatB> lst) {
        if(dataSource.isRefreshing() && groups != null && groups.size() > 0){
            groups.clear();
        }
        List<GroupChatB> removeList = new ArrayList<>();
        for(int i = 0; i < lst.size(); i++){
            if(!lst.get(i).isCan_chat()){
                removeList.add(lst.get(i));
            }
        }
        lst.removeAll(removeList);
        groups.addAll(lst);
        notifyDataSetChanged();
    }

    public class GroupChatShareHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView selectorView;
        public GroupChatShareHolder(View itemView) {
            super(itemView);
            selectorView = (ImageView) itemView.findViewById(R.id.img_seletor_share);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_share_avatar);
            nameView = (TextView) itemView.findViewById(R.id.txt_share_name);
        }
    }

    public interface ItemSelectListener{
        void onItemSelected(int position);
    }

    /**
     * Returns the live backing list rather than a copy, so changes made through it change what the
     * adapter shows.
     */
    public List<GroupChatB> getGroups() {
        return groups;
    }
}
