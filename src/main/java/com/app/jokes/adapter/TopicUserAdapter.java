/*
 * Binds one RecyclerView to either topics or users, chosen by the presenter's current index. Index
 * 0 shows topics with post and view counts; any other index shows users with their monologue.
 * getItemCount and onBindViewHolder both read that index, so the mode must not change between them
 * without a data-change notification. Tapping a topic opens its topic page with id and name, and
 * tapping a user opens that user's detail screen.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.jokes.activity.TopicMainActivity;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.TopicInfoB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;
import app.feed.presenter.FollowJokesDetailPresenter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicUserAdapter extends RecyclerView.Adapter<TopicUserAdapter.TopicUserHolder> {
    private Context context;
    private List<TopicInfoB> topics;
    private List<UserSimpleB> users;
    private FollowJokesDetailPresenter listener;

    private ImageLoader imageLoader = new ImageLoader(0);

    public TopicUserAdapter(Context context, FollowJokesDetailPresenter listener) {
        this.context = context;
        this.listener = listener;
        // Both lists start empty, so counting works before any data has been set.
        topics = new ArrayList<>();
        users = new ArrayList<>();
    }

    @Override
    public TopicUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_jokes_content, parent, false);
        return new TopicUserHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicUserHolder holder, int position) {
        if(listener.getIndex() == 0){
            final TopicInfoB topic = topics.get(position);
            if(!AppUtils.isEmptyString(topic.getAvatar_small_url())) {
                imageLoader.loadImage(topic.getAvatar_small_url(), holder.avatarView);
            } else {
                // A missing avatar falls back to the default image so a recycled holder does not
                // keep another row's picture.
                holder.avatarView.setImageResource(R.drawable.avatar_default_round);
            }
            if(!AppUtils.isEmptyString(topic.getName())){
                holder.nameView.setText(topic.getName());
            }
            holder.contentView.setVisibility(View.GONE);
            holder.feedNumView.setVisibility(View.VISIBLE);
            holder.browseNumView.setVisibility(View.VISIBLE);
            // The counts are set without an empty check; for example, a feed_num of 8 reads 发帖：8.
            holder.feedNumView.setText("发帖：" + topic.getFeed_num());
            holder.browseNumView.setText("浏览：" + topic.getBrowse_num());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The topic page receives the topic's id and name through a MessageForm.
                    MessageForm vm = new MessageForm();
                    vm.setTopicId(topic.getId());
                    vm.setTopicName(topic.getName());
                    BaseController.getAppController().goTo(TopicMainActivity.class, vm);
                }
            });
        } else {
            final UserSimpleB user = users.get(position);
            if(!AppUtils.isEmptyString(user.getAvatar_small_url())) {
                imageLoader.loadImage(user.getAvatar_small_url(), holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.avatar_default_round);
            }
            if(!AppUtils.isEmptyString(user.getNickname())){
                holder.nameView.setText(user.getNickname());
            }
            // User rows reuse the same layout with the visibility swapped: the monologue shows and
            // the counters are hidden.
            holder.contentView.setVisibility(View.VISIBLE);
            holder.feedNumView.setVisibility(View.GONE);
            holder.browseNumView.setVisibility(View.GONE);
            if(!AppUtils.isEmptyString(user.getMonologue())){
                holder.contentView.setText(user.getMonologue());
            } else {
                // An empty monologue clears the text so nothing stale stays in a recycled row.
                holder.contentView.setText("");
            }
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserForm userForm = new UserForm();
                    userForm.user_id = user.getId();
                    ControllerFacade.getAccountController().openUserDetail(userForm);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list for the current mode. Example: index 0 with 5 topics and 2 users gives
        // 5; any other index gives 2.
        if(listener.getIndex() == 0){
            return topics.size();
        } else {
            return users.size();
        }
    }

    class TopicUserHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootLayout;
        CircleImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView feedNumView;
        TextView browseNumView;
        public TopicUserHolder(View itemView) {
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

    public List<TopicInfoB> getTopics() {
        return topics;
    }

    /**
     * Replaces the list reference without any notification; the caller has to notify the adapter
     * for the change to show.
     */
    public void setTopics(List<TopicInfoB> topics) {
        this.topics = topics;
    }

    public List<UserSimpleB> getUsers() {
        return users;
    }

    /**
     * Like setTopics, this swaps the reference only and does not notify.
     */
    public void setUsers(List<UserSimpleB> users) {
        this.users = users;
    }
}
