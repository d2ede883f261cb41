/*
 * Binds a list of UserSimpleB friends to rows, and selectedPosition picks how each row looks. The
 * value -2 gives every row a "give" button that reports its position to a FriendSelectListener.
 * Any other value shows a select icon on every row and marks only the row whose position equals
 * it, so the initial -1 marks none. Tapping a row body stores its position and calls
 * notifyDataSetChanged, so each visible row is rebound and the mark moves. The list passed to the
 * constructor is held by reference, so a caller that changes it must notify the adapter.
 */
package com.ixbevan.app.oledu.decorationmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class FriendAdapter
        extends BaseAdapter {
    /**
     * Holds -1 for no selection, -2 for give mode, or a row position. It is public and also set by
     * setSelectedPosition, and neither path redraws, so a caller changing it must call
     * notifyDataSetChanged.
     */
    public int selectedPosition = -1;

    private Context context;
    private List<UserSimpleB> friends;
    private ImageLoader imageLoader;
    FriendSelectListener listener;

    public FriendAdapter(Context context, List<UserSimpleB> friends) {
        this.context = context;
        this.friends = friends;
        imageLoader = new ImageLoader(0);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(FriendSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new row builds its views through FriendViewHolder and keeps the holder as its tag. A
        // recycled row reads the holder back from the tag, so findViewById runs only once per row
        // view.
        FriendViewHolder viewHolder = null;
        if (AppUtils.isNull(convertView)) {
            viewHolder = new FriendViewHolder();
            convertView = viewHolder.itemView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }

        final UserSimpleB friend = friends.get(position);

        // For example, with selectedPosition 3, row 3 gets the selected drawable and every other
        // row the unselected one. With -2, no row shows an icon at all.
        if (selectedPosition == -2) {
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.giveView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.giveView.setVisibility(View.GONE);
            if (selectedPosition == position) {
                viewHolder.selectIcon.setImageResource(R.drawable.icon_friend_list_select);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.icon_friend_list_no_select);
            }
        }

        // Empty avatar, nickname or monologue values reset a reused row to the default avatar and empty text.
        if (!TextUtils.isEmpty(friend.getAvatar_url())) {
            imageLoader.load(friend.getAvatar_url(), viewHolder.avatar, R.drawable.avatar_default_round);
        } else {
            viewHolder.avatar.setImageResource(R.drawable.avatar_default_round);
        }

        if (!TextUtils.isEmpty(friend.getNickname())) {
            viewHolder.nameView.setText(friend.getNickname());
        } else {
            viewHolder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(friend.getMonologue())) {
            viewHolder.monologueView.setText(friend.getMonologue());
        } else {
            viewHolder.monologueView.setText("");
        }

        // Both listeners are set again on every bind, so a recycled row reports the position it
        // shows now, not the one it was first bound at.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                FriendAdapter.this.notifyDataSetChanged();
            }
        });

        viewHolder.giveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener is optional, and with none set, tapping "give" does nothing.
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });

        return convertView;
    }

    /**
     * This only stores the value; the rows keep their look until the adapter is notified.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    class FriendViewHolder {
        RelativeLayout contentLayout;
        ImageView selectIcon;
        ImageView avatar;
        TextView nameView;
        TextView monologueView;
        TextView giveView;
        View itemView;


        public FriendViewHolder() {
            itemView = LayoutInflater.from(context).inflate(R.layout
                    .item_my_friend_list, null);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_select);
            avatar = (ImageView) itemView.findViewById(R.id.img_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            monologueView = (TextView) itemView.findViewById(R.id.tv_content);
            giveView = (TextView) itemView.findViewById(R.id.tv_give);
        }
    }

    /**
     * Receives the adapter position of the row whose give button was tapped.
     */
    public interface FriendSelectListener {
        void onSelect(int position);
    }
}
