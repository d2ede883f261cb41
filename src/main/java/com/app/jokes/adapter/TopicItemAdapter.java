/*
 * Binds TopicInfoB items to RecyclerView rows showing a topic's name, logo, counts and an optional
 * title header. The list comes either from the second constructor or is created lazily by
 * refreshTopics. refreshTopics and appendTopics change it in place and then notify the
 * RecyclerView, with the refreshing flag and the scrolledUp argument choosing between replace and
 * append. A row tap goes to an installed OnTopicClickListener if there is one; otherwise it opens
 * TopicMainActivity for that topic.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.BaseController;
import com.app.jokes.activity.TopicMainActivity;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.TopicInfoB;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;

import app.feed.presenter.TopicListPresenter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicItemAdapter extends RecyclerView.Adapter<TopicItemAdapter.TopicViewHolder> {

    private Context context;
    private List<TopicInfoB> topics;
    private ImageLoader imageLoader;
    /**
     * When set, this receives topic taps and replaces the default navigation to TopicMainActivity.
     */
    public OnTopicClickListener listener;
    /**
     * Starts as true, so the first refreshTopics call replaces any existing items unless
     * setRefreshing(false) is called first.
     */
    public boolean refreshing = true;
    private TopicListPresenter topicCallback;

    /**
     * Clears in place without notifying, so the caller must trigger a redraw to reflect the
     * change.
     */
    public void clearTopics() {
        if (topics != null){
            topics.clear();
        }
    }

    class TopicViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView nameView;
        private TextView numsView;
        private CircleImageView logoView;
        private RelativeLayout titleLayout;

        TopicViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            nameView = (TextView) itemView.findViewById(R.id.txt_topic_name);
            numsView = (TextView) itemView.findViewById(R.id.txt_topic_nums);
            logoView = (CircleImageView) itemView.findViewById(R.id.img_logo);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
        }
    }


    /**
     * With this constructor the list stays null until refreshTopics creates it; until then
     * getItemCount reports 0.
     */
    public TopicItemAdapter(Context context){
        this.context=context;
        imageLoader = new ImageLoader(0);
    }

    public TopicItemAdapter(Context context,List<TopicInfoB> topics,TopicListPresenter accountCallback) {
        this.context=context;
        this.topics=topics;
        this.topicCallback = accountCallback;
        imageLoader = new ImageLoader(0);
    }

    public void onBindViewHolder(TopicViewHolder holder, int position) {
        final TopicInfoB topic = topics.get(position);
        // A null entry is skipped entirely, so its recycled view keeps whatever the previous bind
        // left in it.
        if(topic != null){
            // An empty name clears the view so a recycled holder never keeps the previous row's
            // name.
            if(!TextUtils.isEmpty(topic.getName())){
                holder.nameView.setText(topic.getName());
            } else {
                holder.nameView.setText("");
            }
            // Builds the stats line from the positive counts only, with four spaces between them.
            // For example, 12 posts and 30 viewers give "帖子:12    浏览人数:30", 0 posts and 30 viewers
            // give "浏览人数:30", and both 0 give an empty line.
            String numberStr = "";
            if(topic.getFeed_num() > 0){
                numberStr = "帖子:"+topic.getFeed_num();
            }
            if(topic.getBrowse_users_num() > 0){
                if(!TextUtils.isEmpty(numberStr)){
                    numberStr += "    "+"浏览人数:"+topic.getBrowse_users_num();
                } else {
                    numberStr += "浏览人数:"+topic.getBrowse_users_num();
                }
            }
            holder.numsView.setText(numberStr);

            // show_title is set per item, so only marked items show the header; the others hide it
            // in case the view was recycled.
            if(topic.show_title){
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }

            // A missing image URL shows the default topic logo instead of the recycled row's old
            // image.
            if(!TextUtils.isEmpty(topic.getImage_url())){
                holder.logoView.setImageSize(3,3);
                imageLoader.display(topic.getImage_url(),holder.logoView);
            } else {
                holder.logoView.setImageResource(R.drawable.img_base_topic);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, not bind time, so setting it later takes
                    // effect on rows that are already bound.
                    if(listener != null){
                        listener.onTopicClick(topic.getId(), topic.getName());
                    } else {
                        MessageForm messageForm = new MessageForm();
                        messageForm.setTopicId(topic.getId());
                        messageForm.setTopicName(topic.getName());
                        BaseController.getAppController().goTo(TopicMainActivity.class,messageForm);
                    }
                }
            });
        }
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(context).inflate(
                R.layout.item_topic, parent, false);
        // create ViewHolder
        return new TopicViewHolder(itemLayoutView);
    }

    public void setTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public interface OnTopicClickListener {
        void onTopicClick(String topicId, String topicName);
    }

    /**
     * Creates the list if needed, clears it only while refreshing is true, then appends the new
     * topics. For example, 10 shown plus 5 new gives 15 with refreshing false and 5 with
     * refreshing true.
     */
    public void refreshTopics(List<TopicInfoB> topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        if (refreshing) {
            this.topics.clear();
        }
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    /**
     * scrolledUp false replaces a non-empty list with the new topics, and scrolledUp true appends
     * them; an empty list is simply filled. Unlike refreshTopics, this needs the list to already
     * exist.
     */
    public void appendTopics(List<TopicInfoB> topics, boolean scrolledUp) {
        if (this.topics.size() > 0) {
            if (!scrolledUp) {
                this.topics.clear();
            }
        }
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the single-argument constructor, counts as zero rows.
        return topics==null?0:topics.size();
    }
}
