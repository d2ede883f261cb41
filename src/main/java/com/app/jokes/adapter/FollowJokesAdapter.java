/*
 * Feeds a ListView of follow-activity rows. Each row shows its source's avatar, nickname, tip
 * text, relative creation time and an optional "more" link, and embeds a RecyclerView of the items
 * in the row's own list. The inner FollowContentAdapter is a non-static inner class, so it shares
 * the outer ImageLoader, and its layout and tap target depend on the row's interact type. Avatar
 * and "more" taps go back to the OnItemActionListener with the row position. Taps on nested items
 * open a feed, topic or user screen directly.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.jokes.activity.FeedsDetailsActivity;
import com.app.jokes.activity.TopicMainActivity;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FollowJokesItemB;
import com.app.jokes.protocol.model.FollowJokesListB;
import com.app.listener.OnItemActionListener;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FollowJokesAdapter extends BaseAdapter {

    private Context context;
    /**
     * The backing list is held by reference and read directly by getCount and getView, so whoever
     * changes it has to call notifyDataSetChanged for the ListView to follow.
     */
    private List<FollowJokesListB> jokes;
    private OnItemActionListener listener;


    /**
     * One loader serves both the rows and each nested FollowContentAdapter, since those inner
     * adapters read this field.
     */
    private ImageLoader imageLoader = new ImageLoader(0);

    public FollowJokesAdapter(Context context, List<FollowJokesListB> jokes, OnItemActionListener l){
        this.context = context;
        this.jokes = jokes;
        listener = l;
    }

    @Override
    public int getCount() {
        return jokes.size();
    }

    @Override
    public Object getItem(int position) {
        return jokes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder reuse: a fresh row is inflated and its child views cached in the tag, while
        // a recycled row gets its cached holder back. The binding below therefore has to overwrite
        // whatever the previous row left in those views.
        FollowItemHolder holder = null;
        if(convertView == null) {
            holder = new FollowItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_jokes, parent, false);
            holder.list = (RecyclerView) convertView.findViewById(R.id.rv_follow);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.moreView = (TextView) convertView.findViewById(R.id.tv_more_dsc);
            convertView.setTag(holder);
        } else {
            holder = (FollowItemHolder) convertView.getTag();
        }
        FollowJokesListB joke = jokes.get(position);
        // A new layout manager and a new FollowContentAdapter are built on each bind, so a
        // recycled row's nested list shows this row's items rather than the previous row's.
        holder.list.setLayoutManager(new LinearLayoutManager(context));
        holder.list.setAdapter(new FollowContentAdapter(joke));
        // With nested scrolling off, the inner list does not scroll on its own inside the outer
        // ListView.
        holder.list.setNestedScrollingEnabled(false);
        // avatar
        if(!AppUtils.isEmptyString(joke.getAvatar_small_url())) {
            imageLoader.loadImage(joke.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }
        // 昵称
        if(!AppUtils.isEmptyString(joke.getNickname())) {
            holder.nameView.setText(joke.getNickname());
        } else {
            // An empty or missing nickname clears the text so a recycled row does not keep the
            // previous one.
            holder.nameView.setText("");
        }
        // tip
        if(!AppUtils.isEmptyString(joke.getTip_text())) {
            holder.tipView.setText(joke.getTip_text());
        } else {
            holder.tipView.setText("");
        }
        // time
        holder.timeView.setText(AppUtils.getRelativeTime(joke.getCreated_at()));

        // more dsc
        if(!AppUtils.isEmptyString(joke.getMore_dsc_text())) {
            holder.moreView.setText(joke.getMore_dsc_text());
            holder.moreView.setVisibility(View.VISIBLE);
            // The "more" link and the avatar call the same listener method with this row's
            // position; only the clicked view passed along tells them apart.
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemChildClick(v, position);
                }
            });
        } else {
            // The link is hidden rather than stripped of its listener; a GONE view gets no taps,
            // so a listener left from a previous bind cannot fire.
            holder.moreView.setVisibility(View.GONE);
        }
        // avatar click
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position);
            }
        });
        return convertView;
    }

    class FollowItemHolder {
        RecyclerView list;
        CircleImageView avatar;
        TextView nameView;
        TextView tipView;
        TextView timeView;
        TextView moreView;
    }

    public class FollowContentAdapter extends RecyclerView.Adapter<FollowContentAdapter.FollowContentHolder> {

        /**
         * This is the parent row; its interact type decides how each item in this nested list is
         * laid out and where a tap leads.
         */
        private FollowJokesListB jokes;
        private List<FollowJokesItemB> items;



        public FollowContentAdapter(FollowJokesListB joke) {
            jokes = joke;
            items = joke.getList();
            // A row without a list gets an empty one, so getItemCount returns 0 instead of failing
            // on null.
            if(items == null){
                items = new ArrayList<>();
            }
        }

        @Override
        public FollowContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_jokes_content, parent, false);
            return new FollowContentHolder(v);
        }

        @Override
        public void onBindViewHolder(FollowContentHolder holder, int position) {
            final FollowJokesItemB item = items.get(position);
            final String interactType = jokes.getInteract_type();
            if(!AppUtils.isEmptyString(item.getAvatar_small_url())) {
                imageLoader.loadImage(item.getAvatar_small_url(), holder.avatarView);
            }
            if(!AppUtils.isEmptyString(item.getTitle())){
                holder.nameView.setText(item.getTitle());
            }
            // For "feed_topic" rows the description is hidden and the post and view counters are
            // shown; any other type, null included, shows the description instead. Example: a
            // feed_num of "12" gives the text 发帖：12.
            if(interactType != null && interactType.equals("feed_topic")){
                holder.contentView.setVisibility(View.GONE);
                holder.feedNumView.setVisibility(View.VISIBLE);
                holder.browseNumView.setVisibility(View.VISIBLE);
                if(!AppUtils.isEmptyString(item.getFeed_num())){
                    holder.feedNumView.setText("发帖：" + item.getFeed_num());
                }
                if(!AppUtils.isEmptyString(item.getBrowse_num())){
                    holder.browseNumView.setText("浏览：" + item.getBrowse_num());
                }
            }else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.feedNumView.setVisibility(View.GONE);
                holder.browseNumView.setVisibility(View.GONE);
                if(!AppUtils.isEmptyString(item.getDesc())){
                    holder.contentView.setText(item.getDesc());
                }
            }
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null type the tap has no effect. The switch has no default, so an
                    // unrecognised type does nothing either.
                    if(interactType == null)return;
                        switch (interactType){
                            // "feed" opens the feed details screen for the item's feed id.
                            // "feed_topic" opens the topic page with the item's topic id and its
                            // title as the name. "user" opens the profile of the item's user id.
                            case "feed":
                                MessageForm form = new MessageForm();
                                form.setFeedId(item.getFeed_id());
                                ControllerFacade.getAccountController().openActivityWithForm(FeedsDetailsActivity.class, form);
                                break;
                            case "feed_topic":
                                MessageForm vm = new MessageForm();
                                vm.setTopicId(item.getFeed_topic_id());
                                vm.setTopicName(item.getTitle());
                                BaseController.getAppController().goTo(TopicMainActivity.class, vm);
                                break;
                            case "user":
                                UserForm userForm = new UserForm();
                                userForm.user_id = item.getUser_id();
                                ControllerFacade.getAccountController().openUserDetail(userForm);
                                break;
                        }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FollowContentHolder extends RecyclerView.ViewHolder{
            RelativeLayout rootLayout;
            CircleImageView avatarView;
            TextView nameView;
            TextView contentView;
            TextView feedNumView;
            TextView browseNumView;
            public FollowContentHolder(View itemView) {
                super(itemView);
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
                avatarView = (CircleImageView) itemView.findViewById(R.id.civ_follow_avatar);
                nameView = (TextView) itemView.findViewById(R.id.tv_follow_name);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                feedNumView = (TextView) itemView.findViewById(R.id.tv_feed_num);
                browseNumView = (TextView) itemView.findViewById(R.id.tv_browse_num);
                avatarView.setCornerRadius(5, 5);
            }
        }
    }
}
