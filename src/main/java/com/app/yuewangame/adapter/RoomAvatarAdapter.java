/*
 * Shows room avatars in a RecyclerView through the RecyclerListAdapter base, which receives the
 * context, list and layout id. bindItem loads each room's small avatar into img_avatar through
 * ImageHelper.loadIfActive.
 */
package com.app.yuewangame.adapter;

import android.content.Context;

import com.app.model.protocol.bean.RoomListB;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

public class RoomAvatarAdapter extends RecyclerListAdapter<RoomListB> {

    public RoomAvatarAdapter(Context context, List<RoomListB> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        CircleImageView avatar = holder.findView(R.id.img_avatar);
        avatar.setSpacing(4, 4);
        ImageHelper.createInstance(context).loadIfActive(getItem(position).getAvatar_small_url(), avatar);
    }

    /**
     * Changes no data itself; it only asks the RecyclerView to rebind every row from the list's
     * current contents.
     */
    public void reloadFirstPage() {
        notifyDataSetChanged();
    }

}
