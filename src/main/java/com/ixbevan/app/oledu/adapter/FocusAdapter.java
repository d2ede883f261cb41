/*
 * Lists followed accounts held by a collection presenter. The presenter owns the data, so the
 * count and items are read from it on each call rather than copied. Each row shows an avatar,
 * nickname and description and starts in the followed state. A tap is handed to the presenter's
 * toggleState along with the entry's id and both state labels.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.FollowB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.MyCollectionPresenter;

import common.image.loader.ImageLoader;

public class FocusAdapter extends BaseAdapter {
    private MyCollectionPresenter presenter;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Built with the launcher icon as its default image.
     */
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    public FocusAdapter(MyCollectionPresenter presenter, Context context) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.context = context;
    }

    /**获取总数据量*/
    @Override
    public int getCount() {
        return presenter.getFollows().size();
    }

    /**获取指定索引的数据*/
    @Override
    public Object getItem(int position) {
        return presenter.getFollow(position);
    }

    /**获取数据项的标识*/
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**数据项的展示视图*/
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final FollowB follow = presenter.getFollow(position);

        final FocusHolder holder;

        // The holder is attached only on inflate, so recycled views are expected to carry a
        // FocusHolder tag.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.adapter_my_focus, parent, false);
            holder = new FocusHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (FocusHolder) contentView.getTag();
        }

        // Every bind resets the row to the followed state, so a label toggled on a recycled view
        // is undone when the row is rebound.
        holder.concernedView.setVisibility(View.VISIBLE);
        holder.noConcernedView.setVisibility(View.GONE);

        imageLoader.displayImage(follow.getAvatar_small_url(), holder.avatarView);
        holder.nicknameView.setText(follow.getNickname());
        holder.descriptionView.setText(follow.getDescription());

        // A new listener replaces the old one on each bind, so a recycled container always acts on
        // its current entry.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // follow and holder are final, so the listener captures this position's entry and
                // views rather than whatever the row shows later.
                presenter.toggleState(follow.getId(), holder.concernedView, holder.noConcernedView);
            }
        });

        return contentView;
    }

    /**
     * Holds views only. It is used as a plain tag object inside a BaseAdapter, not through a
     * RecyclerView.
     */
    class FocusHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nicknameView;
        private TextView descriptionView;
        private TextView concernedView;
        private TextView noConcernedView;
        private LinearLayout containerLayout;

        public FocusHolder(View item) {
            super(item);
            avatarView = (CircleImageView) item.findViewById(R.id.imgView_avatar);
            nicknameView = (TextView) item.findViewById(R.id.txt_focus_title);
            descriptionView = (TextView) item.findViewById(R.id.txt_focus_content);
            concernedView = (TextView) item.findViewById(R.id.txt_is_concerned);
            noConcernedView = (TextView) item.findViewById(R.id.txt_no_concerned);
            containerLayout = (LinearLayout) item.findViewById(R.id.ll_container);
        }
    }
}
