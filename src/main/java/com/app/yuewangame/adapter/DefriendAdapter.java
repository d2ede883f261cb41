/*
 * Shows a list of followers, each row with an avatar, nickname and cancel button, and reports taps
 * on the cancel button to an OnItemClickListener by row position. ViewHolder2 inflates each row
 * itself, and rows are recycled through the view tag.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.chat.R;
import com.app.model.protocol.bean.FollowerB;
import com.app.utils.AppUtils;
import common.image.loader.ImageLoader;

import java.util.List;

public class DefriendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<FollowerB> followers;
    private ImageLoader imageLoader;
    OnItemClickListener listener;

    public DefriendAdapter(Context context, List<FollowerB> followers) {
        this.context=context;
        this.followers=followers;
        imageLoader=new ImageLoader(0);
    }

    public void setItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return followers.size();
    }

    @Override
    public Object getItem(int position) {
        return followers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if(AppUtils.isNull(convertView)) {
            holder = new ViewHolder2();
            // The holder inflates its own view, so a new row and its holder are always created
            // together.
            convertView = holder.itemView;
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder2) convertView.getTag();
        }
        final FollowerB follower=followers.get(position);
        // Avatar and name are loaded when the follower has a non-empty value, otherwise reset.
        if(!TextUtils.isEmpty(follower.getAvatar_url())){
            imageLoader.displayImageWithDefault(follower.getAvatar_url(), holder.avatarView, R.drawable.avatar_default_round);
        }else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }
        if(!TextUtils.isEmpty(follower.getNickname())){
            holder.nameView.setText(follower.getNickname());
        }else {
            holder.nameView.setText("");
        }
        // The handler is reattached on every bind so the captured position matches the row's
        // current item. The listener field is read at tap time, so setItemClickListener may be
        // called after rows already exist.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;

    }

    class ViewHolder2{
        View itemView;
        ImageView avatarView;
        TextView nameView,cancelButton;
        RelativeLayout contentLayout;
        public ViewHolder2() {
            // Inflated with a null parent, so the item root gets no layout parameters from a list
            // parent.
            itemView=LayoutInflater.from(context).inflate(com.ixbevan.app.oledu.R.layout.item_defriend_list,null);
            contentLayout=itemView.findViewById(com.ixbevan.app.oledu.R.id.rl_content);
            avatarView=itemView.findViewById(R.id.img_head);
            nameView=itemView.findViewById(R.id.tv_name);
            cancelButton=itemView.findViewById(com.ixbevan.app.oledu.R.id.tv_cancle);
        }
    }

    /**
     * Receives the position of the row whose cancel button was tapped.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

}
